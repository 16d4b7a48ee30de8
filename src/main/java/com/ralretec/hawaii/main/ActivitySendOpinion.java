package com.ralretec.hawaii.main;

public class ActivitySendOpinion extends android.app.Activity {
}

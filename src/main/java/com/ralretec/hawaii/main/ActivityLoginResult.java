package com.ralretec.hawaii.main;

public class ActivityLoginResult extends android.app.Activity {
}

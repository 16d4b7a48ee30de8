package com.ralretec.hawaii.main;

public class ActivitySetInfo extends android.app.Activity {
}

package com.ralretec.hawaii.main;

public class ActivityRealTimeWrite extends android.app.Activity {
}

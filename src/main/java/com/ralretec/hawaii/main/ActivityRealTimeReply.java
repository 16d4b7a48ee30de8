package com.ralretec.hawaii.main;

public class ActivityRealTimeReply extends android.app.Activity {
}

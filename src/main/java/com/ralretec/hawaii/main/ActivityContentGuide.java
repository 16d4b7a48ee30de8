package com.ralretec.hawaii.main;

public class ActivityContentGuide extends android.app.Activity {
}

package com.ralretec.hawaii.olleh;

public class ActivityOlleh extends android.app.Activity {
}

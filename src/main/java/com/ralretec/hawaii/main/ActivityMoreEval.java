package com.ralretec.hawaii.main;

public class ActivityMoreEval extends android.app.Activity {
}

package com.ralretec.hawaii.main;

public class ActivityRecomText extends android.app.Activity {
}

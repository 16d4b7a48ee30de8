package com.ralretec.hawaii.main;

public class ActivityDetailView extends android.app.Activity {
}

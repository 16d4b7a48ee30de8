package com.ralretec.hawaii.main;

public class ActivityTourdesk extends android.app.Activity {
}

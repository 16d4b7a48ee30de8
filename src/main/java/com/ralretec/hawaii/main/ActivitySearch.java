package com.ralretec.hawaii.main;

public class ActivitySearch extends android.app.Activity {
}

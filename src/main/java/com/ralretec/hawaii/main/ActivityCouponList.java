package com.ralretec.hawaii.main;

public class ActivityCouponList extends android.app.Activity {
}

package com.ralretec.hawaii.notice;

public class NoticeListAtivity extends android.app.Activity {
}

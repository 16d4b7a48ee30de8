package com.ralretec.hawaii.downloaded;

public class InforDownloadedDataActivity extends android.app.Activity {
}

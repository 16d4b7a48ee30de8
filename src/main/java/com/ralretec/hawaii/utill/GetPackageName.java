/*
 * Maps the running app's package name to a numeric edition code. Each destination's full and paid
 * builds share one even code, and its lite build gets the next odd code. isYourPackageLiteVer
 * reads the parity of that code to tell whether the running build is a lite one.
 */
package com.ralretec.hawaii.utill;

import android.content.Context;

public class GetPackageName {
	final String Jeju = "com.ralretec.jeju";
	final String JejuLite = "com.ralretec.jejulite";
	
	final String Cebu = "com.ralretec.cebu";
	final String CebuLite = "com.ralretec.cebulite";
		
	final String Phuket = "com.ralretec.phuket";
	final String PhuketLite = "com.ralretec.phuketlite";
	
	final String Guam = "com.ralretec.guam";
	final String GuamLite = "com.ralretec.guamlite";
	
	final String Hawaii = "com.ralretec.hawaii";
	final String HawaiiLite = "com.ralretec.hawaiilite";
	
	final String Tokyo = "com.ralretec.tokyo";
	final String TokyoLite = "com.ralretec.tokyolite";
	
	final String Beijing = "com.ralretec.beijing";
	final String BeijingLite = "com.ralretec.beijinglite";
	
	final String JejuPaid = "com.ralretec.jejupaid";
	final String CebuPaid = "com.ralretec.cebupaid";
	final String PhuketPaid = "com.ralretec.phuketpaid";
	final String GuamPaid = "com.ralretec.guampaid";
	final String HawaiiPaid = "com.ralretec.hawaiipaid";
	final String TokyoPaid = "com.ralretec.tokyopaid";
	final String BeijingPaid = "com.ralretec.beijingpaid";

	public String myPackageName;

	/**
	 * The package name is read once here, and later calls compare against this stored value.
	 */
	public GetPackageName(Context context) {
		myPackageName = context.getApplicationInfo().packageName;		
	}

	public Boolean isYourPackageLiteVer() {
		// Java's remainder keeps the sign, so the unknown code -1 gives -1 % 2 == -1 and reports
		// false, while 9 (Hawaii lite) gives 1 and reports true.
		if (CheckResult() % 2 == 1) {
			return true;
		}
		return false;

	}

	// even codes are full/paid versions, odd codes are lite versions, -1 is unknown
	public int CheckResult() {
		// Comparisons ignore case, so "COM.RALRETEC.JEJU" also yields 0.
		if ((myPackageName.equalsIgnoreCase(Jeju)) || (myPackageName.equalsIgnoreCase(JejuPaid))) {
			return 0;
		} else if (myPackageName.equalsIgnoreCase(JejuLite)) {
			return 1;
		} else if ((myPackageName.equalsIgnoreCase(Cebu)) || (myPackageName.equalsIgnoreCase(CebuPaid))) {
			return 2;
		} else if (myPackageName.equalsIgnoreCase(CebuLite)) {
			return 3;
		} else if ((myPackageName.equalsIgnoreCase(Phuket)) || (myPackageName.equalsIgnoreCase(PhuketPaid))) {
			return 4;
		} else if (myPackageName.equalsIgnoreCase(PhuketLite)) {
			return 5;
		} else if ((myPackageName.equalsIgnoreCase(Guam))  || (myPackageName.equalsIgnoreCase(GuamPaid))) {
			return 6;
		} else if (myPackageName.equalsIgnoreCase(GuamLite)) {
			return 7;
		} else if ((myPackageName.equalsIgnoreCase(Hawaii)) || (myPackageName.equalsIgnoreCase(HawaiiPaid))) {
			return 8;
		} else if (myPackageName.equalsIgnoreCase(HawaiiLite)) {
			return 9;
		} else if ((myPackageName.equalsIgnoreCase(Tokyo)) || (myPackageName.equalsIgnoreCase(TokyoPaid))) {
			return 10;
		} else if (myPackageName.equalsIgnoreCase(TokyoLite)) {
			return 11;
		} else if ((myPackageName.equalsIgnoreCase(Beijing)) || (myPackageName.equalsIgnoreCase(BeijingPaid))) {
			return 12;
		} else if (myPackageName.equalsIgnoreCase(BeijingLite)) {
			return 13;
		} else {
			// Any package not listed here, including a listed name with a suffix appended, falls
			// to -1.
			return -1;
		}
	}

}

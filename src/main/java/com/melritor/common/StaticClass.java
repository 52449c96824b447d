package com.melritor.common;

public class StaticClass {
	// GM: the Google market build
	public static String CARRIER = "GM";
}

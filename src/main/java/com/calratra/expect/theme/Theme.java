/*
 * A lazily created singleton that holds the current theme objects for two screens and a list of
 * registered ObjectTheme listeners. setThemeStyle builds the variant objects for a style name. A
 * later setTheme call pushes the change by calling each listener in the order it was added.
 */
package com.calratra.expect.theme;

import java.util.LinkedList;

public class Theme {
	public static final String NIGTH = "nigth";
	public static final String LIGTH = "ligth";

	private static Theme theme = null;
	private F_MainTheme f_MainTheme = null;
	private A_Main_Theme a_MainTheme = null;

	/**
	 * Listeners are only ever added, never removed, and each is called once per setTheme.
	 */
	private LinkedList<ObjectTheme> objectThemes = new LinkedList<ObjectTheme>();

	private Theme() {
	}

	public static Theme getInstance() {
		if (theme == null) {
			theme = new Theme();
		}
		return theme;
	}

	public void addObjectTheme(ObjectTheme objectTheme) {
		objectThemes.add(objectTheme);
	}

	public void setTheme() {
		for (ObjectTheme objectTheme : objectThemes) {
			objectTheme.setTheme();
		}
	}

	public void setThemeStyle(String theme) {
		// LIGTH replaces only the A_Main theme and leaves any earlier F_MainTheme in place. A name
		// other than the two constants changes nothing.
		if (theme.equals(LIGTH)) {
			a_MainTheme = new A_Main_ThemeLigth();
			setA_MainTheme(a_MainTheme);
		} else if (theme.equals(NIGTH)) {
			f_MainTheme = new F_MainThemeNigth();
			setF_MainTheme(f_MainTheme);
			a_MainTheme = new A_Main_ThemeNigth();
			setA_MainTheme(a_MainTheme);
		} 
	}

	public F_MainTheme getF_MainTheme() {
		return f_MainTheme;
	}

	public void setF_MainTheme(F_MainTheme f_MainTheme) {
		this.f_MainTheme = f_MainTheme;
	}

	public A_Main_Theme getA_MainTheme() {
		return a_MainTheme;
	}

	public void setA_MainTheme(A_Main_Theme a_MainTheme) {
		this.a_MainTheme = a_MainTheme;
	}
}

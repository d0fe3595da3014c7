// Stand-in for Google+'s Person.
package com.google.android.gms.plus.model.people;

public class Person {
	private final String m_displayName;

	public Person(String displayName) {
		m_displayName = displayName;
	}

	public String getDisplayName() {
		return m_displayName;
	}
}

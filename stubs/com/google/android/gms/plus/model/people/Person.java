// Stand-in for Google+'s Person.
package com.google.android.gms.plus.model.people;

public interface Person {
	String getDisplayName();
}

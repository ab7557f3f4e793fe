package us.selraro.sql;

import java.util.HashMap;

/**
 * The tests' own record type, as a caller of the library writes one.
 */
public class Person extends SQLRecordImpl {

	public Person() {
		table_name = "person";
		column_types = new HashMap();
		column_types.put("id", Integer.class);
		column_types.put("name", String.class);
		column_types.put("age", Integer.class);
	}

	public static Person of(String name, int age) {
		Person p = new Person();
		p.updateValue("name", name);
		p.updateValue("age", age);
		return p;
	}
}

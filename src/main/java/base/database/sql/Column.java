package base.database.sql;

/**
 * One column of a Table: a name, an SQLite type and its constraints. Table writes
 * getDatatype().name() and each Constraints.getValue() straight into CREATE TABLE.
 */
public class Column {
	private final String name;
	private final DataType datatype;
	private final Constraints[] constraints;


	private Column(Builder builder) {
		name = builder.name;
		datatype = builder.datatype;
		constraints = builder.constraints;
	}

	public String getName() {
		return name;
	}

	public DataType getDatatype() {
		return datatype;
	}

	/**
	 * Null when setConstrains was never called.
	 */
	public Constraints[] getConstraints() {
		return constraints;
	}


	/**
	 * The constant names are SQLite type names.
	 */
	public enum DataType {
		INTEGER, TEXT
	}

	public enum Constraints {
		PRIMARY_KEY("PRIMARY KEY"), AUTOINCREMENT("AUTOINCREMENT"), NOT_NULL("NOT NULL");

		private final String value;

		Constraints(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}


	public static class Builder {
		private final String name;
		private final DataType datatype;
		private Constraints[] constraints;


		public Builder(String name, DataType type) {
			this.name = name;
			this.datatype = type;
		}

		public Builder setConstrains(Constraints... constraints) {
			this.constraints = constraints;
			return this;
		}


		public Column build() {
			return new Column(this);
		}
	}
}

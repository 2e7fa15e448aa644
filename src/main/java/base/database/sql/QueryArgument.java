/*
 * Immutable set of SQL clauses (where, where args, group by, having, order by) filled in through
 * the nested Builder. Table passes them to SQLiteDatabase query, delete and update. Clauses left
 * unset stay null, which the database calls treat as absent.
 */
package base.database.sql;

public class QueryArgument {
	private final String where;
	private final String[] whereArg;
	private final String groupBy;
	private final String having;
	private final String orderBy;


	/**
	 * Reachable only through Builder.build(), which copies every builder field as it is at that
	 * moment.
	 */
	private QueryArgument(Builder builder) {
		where = builder.where;
		whereArg = builder.whereArg;
		groupBy = builder.groupBy;
		having = builder.having;
		orderBy = builder.orderBy;
	}

	public String getWhere() {
		return where;
	}

	public String[] getWhereArg() {
		return whereArg;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getHaving() {
		return having;
	}

	public String getOrderBy() {
		return orderBy;
	}


	public static class Builder {
		private String where;
		private String groupBy;
		private String having;
		private String orderBy;
		private String[] whereArg;


		public Builder setWhere(String where) {
			this.where = where;
			return this;
		}

		/**
		 * Each ? in the where clause takes the next value, e.g. setWhere("name = ? AND age >
		 * ?").setWhereArg("bob", "3"). The array is kept by reference, so later changes to a
		 * passed array show through.
		 */
		public Builder setWhereArg(String... whereArg) {
			this.whereArg = whereArg;
			return this;
		}

		public Builder setGroupBy(String groupBy) {
			this.groupBy = groupBy;
			return this;
		}

		public Builder setHaving(String having) {
			this.having = having;
			return this;
		}

		public Builder setOrderBy(String orderBy) {
			this.orderBy = orderBy;
			return this;
		}


		/**
		 * Every call makes a new object, so one builder can produce several variants.
		 */
		public QueryArgument build() {
			return new QueryArgument(this);
		}
	}
}

/* Stand-in for the platform's API, which cannot be had here: a query of selects on objects given by id. */
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams {

	private StringList ids = new StringList();
	private StringList selects = new StringList();

	public static QueryParams getParams() {
		return new QueryParams();
	}

	public QueryParams setIds(StringList ids) {
		this.ids = ids;
		return this;
	}

	public QueryParams setSelectStatements(StringList selects) {
		this.selects = selects;
		return this;
	}

	/** One row per id, in the order given; an id that the database does not hold fails the query. */
	public QueryIterator exec(Context context) throws MatrixException {
		List<QueryIterator.Row> rows = new ArrayList<>();
		for (String id : ids) {
			if (!context.holds(id)) {
				throw new MatrixException("No object with physical id " + id);
			}
			Map<String, StringList> values = new HashMap<>();
			for (String select : selects) {
				List<String> reached = context.select(id, select);
				if (!reached.isEmpty()) {
					values.put(select, new StringList(reached));
				}
			}
			rows.add(new QueryIterator.Row(values));
		}
		return new QueryIterator(rows);
	}
}

/*
 * Stand-in for the platform's API and its database, which cannot be had here: a small in-memory
 * database read from a plain text file, one line per object or connection, blank lines skipped:
 *   object <physical id> <type> <current state>
 *   connection <physical id> <relationship name> <from object id> <to object id>
 */
package matrix.db;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Context {

	private static final Pattern CONNECTION_STEP = Pattern.compile("(from|to|relationship)\\[(.+)\\]");

	// physical id -> type, current state
	private final Map<String, String[]> objects = new HashMap<>();
	// physical id -> relationship name, from object id, to object id
	private final Map<String, String[]> connections = new LinkedHashMap<>();

	public Context(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Path.of(dataFile))) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].equals("object") && fields.length == 4) {
				objects.put(fields[1], new String[] { fields[2], fields[3] });
			} else if (fields[0].equals("connection") && fields.length == 5) {
				connections.put(fields[1], new String[] { fields[2], fields[3], fields[4] });
			} else if (!line.isBlank()) {
				throw new IOException("Unreadable line in " + dataFile + ": " + line);
			}
		}
	}

	/** The type of an object, or null when the database does not hold it. */
	public String getType(String id) {
		String[] object = objects.get(id);
		return (object == null) ? null : object[0];
	}

	boolean holds(String id) {
		return objects.containsKey(id);
	}

	/**
	 * Evaluates a select on an object: the select is split on '.', and each step applies to all
	 * that the steps before reached, so the result has one value per path.
	 */
	List<String> select(String id, String select) {
		List<String> reached = List.of(id);
		for (String step : select.split("\\.")) {
			List<String> next = new ArrayList<>();
			for (String node : reached) {
				next.addAll(step(node, step));
			}
			reached = next;
		}
		return reached;
	}

	private List<String> step(String node, String step) {
		List<String> result = new ArrayList<>();
		String[] connection = connections.get(node);
		Matcher m = CONNECTION_STEP.matcher(step);
		if (step.equals("physicalid")) {
			result.add(node);
		} else if (connection != null) {
			// on a connection: the objects at its ends
			if (step.equals("from")) {
				result.add(connection[1]);
			} else if (step.equals("to")) {
				result.add(connection[2]);
			}
		} else if (step.equals("current")) {
			result.add(objects.get(node)[1]);
		} else if (m.matches()) {
			// on an object: its connections of that relationship, at the end the step names
			String axis = m.group(1);
			for (Map.Entry<String, String[]> entry : connections.entrySet()) {
				String[] c = entry.getValue();
				boolean atFrom = c[1].equals(node) && !axis.equals("to");
				boolean atTo = c[2].equals(node) && !axis.equals("from");
				if (c[0].equals(m.group(2)) && (atFrom || atTo)) {
					result.add(entry.getKey());
				}
			}
		}
		return result;
	}
}

/*
 * Keeps two case-insensitive registries. The first is a list of names, accepted only when they
 * start with a prefix decoded at class load. The second is a list of Style objects keyed by their
 * text. addName ignores case-only duplicates and removeName deletes every match. getOrCreateStyle
 * returns a matching style or appends a new one, and setStyle overwrites its align, color and
 * size. The guarded methods log exceptions rather than throw them.
 */
import java.awt.Color;
import java.util.ArrayList;

public class StyleRegistry {

	protected ArrayList<String> names = new ArrayList<String>();

	public boolean containsName(String text) {
		try {
			for (String compare : names) {
				if (compare.equalsIgnoreCase(text))
					return true;
			}
			return false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public void removeName(String text) {
		try {
			// The prefix test is case-sensitive, although the matching that follows is not.
			if (!text.startsWith(prefix))
				return;
			// Walking backwards lets remove(i) shift only entries already visited, so every
			// case-insensitive match is removed.
			for (int i = names.size() - 1; i >= 0; i--) {
				String compare = names.get(i);
				try {
					if (compare.equalsIgnoreCase(text))
						names.remove(i);
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void addName(String text) {
		try {
			if (!text.startsWith(prefix))
				return;
			for (String compare : names) {
				if (compare.equalsIgnoreCase(text))
					return;
			}
			names.add(text);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void clearNames() {
		names.clear();
	}

	public Style getOrCreateStyle(String text) {
		try {
			for (Style candidate : styles) {
				// A lookup for "Red" returns a style created as "RED".
				if (candidate.text.equalsIgnoreCase(text))
					return candidate;
			}
			Style created = new Style();
			styles.add(created);
			// The text is set after add, but the list holds the same reference, so the stored
			// entry gets it.
			created.text = text;
			return created;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// On failure null is returned, and setStyle's dereference of it then throws and is
			// logged there.
			return null;
		}
	}

	public void setStyle(String text, Color color, int size, Renderer align) {
		try {
			Style style = getOrCreateStyle(text);
			style.align = align;
			style.color = color;
			style.size = size;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void clearStyles() {
		styles.clear();
	}
	
	public int getStyleCount(){
		return styles.size();
	}
	
	public Style getStyle(int index){
		return styles.get(index);
	}

	protected ArrayList<Style> styles = new ArrayList<Style>();

	private final static String prefix;

	// The prefix is stored XOR-encoded and decoded when the class loads.
	static {
		// The same five-position cycling XOR as elsewhere, with its own key values.
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			char keyChar;
			switch (i % 5) {
			case 0:
				keyChar = 21;
				break;
			case 1:
				keyChar = 21;
				break;
			case 2:
				keyChar = 22;
				break;
			case 3:
				keyChar = 4;
				break;
			default:
				keyChar = 48;
			}
			chars[i] = (char) (chars[i] ^ keyChar);
			i++;
		}
		prefix = new String(chars).intern();
	}

}

package unnamed;

import java.util.Vector;

/**
 * The values and the focus of a form's fields.
 */
public class FormData {
	private final Form form;

	public FormData(Form form) {
		this.form = form;
	}

	/**
	 * @return the value of the first field named name, or null
	 */
	public static String get(String[] names, String[] values, String name) {
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				return values[i];
			}
		}
		return null;
	}

	/**
	 * @return {names, values} of the text and hidden fields, the chosen option of each select and
	 *         the checked radios
	 */
	public String[][] readAll() {
		Vector names = new Vector(), values = new Vector();
		ByteUtil list = form.fullList;
		for (int i = 0; i < list.count; i++) {
			byte type = list.records[i][0];
			String[] field = (String[]) (type == Form.TEXT || type == Form.HIDDEN || type == Form.SELECT
					|| type == Form.RADIO ? form.keys.elementAt(ByteUtil.readIndex(list.records[i], PageView.indexKey, 0)) : null);
			String value = type == Form.SELECT ? (field[1].equals("-1") ? null : field[3 + 2 * Integer.parseInt(field[1])])
					: type == Form.RADIO ? ("1".equals(field[2]) ? field[1] : null) : field == null ? null : field[1];
			if (value != null) {
				names.addElement(field[0]);
				values.addElement(value);
			}
		}
		String[][] all = new String[][] {new String[names.size()], new String[values.size()]};
		names.copyInto(all[0]);
		values.copyInto(all[1]);
		return all;
	}

	/**
	 * Finds the first record after start whose type is in typeMask.
	 * @return the record, with its list and index in listOut and posOut, or null
	 */
	public byte[] read(ByteUtil list, Object from, long typeMask, Object to, ByteUtil[] listOut, int[] posOut, int start) {
		for (int i = start + 1; i < list.count; i++) {
			byte[] record = list.records[i];
			if ((typeMask >>> record[0] & 1) != 0) {
				listOut[0] = list;
				posOut[0] = i;
				return record;
			}
		}
		return null;
	}

	/**
	 * Moves the focus to record index of the list and scrolls it into view.
	 */
	public void setFocus(ByteUtil list, int index, int flags) {
		form.currentList = list;
		form.selectedIndex = index;
		form.reveal();
	}
}

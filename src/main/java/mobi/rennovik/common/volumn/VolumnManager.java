/*
 * Contract for listing storage volumes, picking a best one, reporting debug text and rebuilding
 * the list on refresh.
 */
package mobi.rennovik.common.volumn;

import java.util.List;

public interface VolumnManager {
	List<Volumn> getVolumnList();

	Volumn getBestVolumn();

	String getDebugInfo();

	void refresh();
}

/*
 * Callback interface with one method, invoked with an ActionEvent.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface ActionListener extends EventListener {

    void actionPerformed(ActionEvent e);
}

package com.ibm.as400.ui.util;

import javax.swing.JScrollPane;

/**
 * The scroll pane that holds the dialog's layout panel.
 **/
class ClScrollPane extends JScrollPane
{
}

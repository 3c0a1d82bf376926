/* Stand-in for the Euler-diagram library (not available): a plain Swing view of several diagrams. Each diagram
   is a titled box holding its outer terms around a nested box of its inner terms; a term is a button whose
   menu offers the standard gesture and the custom ones, and choosing one tells every listener. */
package com.pragati.eulerlayout.core.api;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class MultiEulerView {
    private final JPanel diagrams = new JPanel(new GridLayout(0, 1));
    private final JScrollPane view = new JScrollPane(diagrams);
    private final List<IEulerTermActionListener> listeners = new ArrayList<>();

    public MultiEulerView(List eulerData, IGesture standardGesture, List customGestures) {
        List<IGesture> gestures = new ArrayList<>(customGestures);
        gestures.add(0, standardGesture);
        for (Object each : eulerData) {
            EulerData data = (EulerData) each;
            JPanel inner = termBox("inner", data, data.getInnerTerms(), gestures);
            JPanel outer = termBox(data.description, data, data.getOuterTerms(), gestures);
            outer.add(inner);
            diagrams.add(outer);
        }
    }

    private JPanel termBox(String title, EulerData data, Iterable terms, List<IGesture> gestures) {
        JPanel box = new JPanel(new FlowLayout(FlowLayout.LEFT));
        box.setBorder(BorderFactory.createTitledBorder(title));
        for (Object each : terms) {
            EulerTerm term = (EulerTerm) each;
            JButton button = new JButton(term.toString());
            JPopupMenu menu = new JPopupMenu();
            for (IGesture gesture : gestures) {
                JMenuItem item = new JMenuItem(gesture.getDisplayText());
                item.addActionListener(e -> fire(new EulerTermActionEvent(this, term, data, gesture)));
                menu.add(item);
            }
            button.setComponentPopupMenu(menu);
            button.addActionListener(e -> menu.show(button, 0, button.getHeight()));
            box.add(button);
        }
        return box;
    }

    private void fire(EulerTermActionEvent event) {
        for (IEulerTermActionListener listener : new ArrayList<>(listeners))
            listener.onEulerTermAction(event);
    }

    public static IGesture getDefaultStandardManipulateGesture() {
        return new DefaultGesture("Show term");
    }

    public void addEulerTermActionListener(IEulerTermActionListener listener) {
        listeners.add(listener);
    }

    public void clearEulerTermActionListeners() {
        listeners.clear();
    }

    public JComponent getSwingComponent() {
        return view;
    }

    /** Lays the diagrams out again in the view's present bounds. */
    public void optimizeAllViewBounds() {
        view.validate();
        view.repaint();
    }
}

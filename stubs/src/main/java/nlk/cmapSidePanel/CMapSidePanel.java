/* Stand-in for the concept-map host: the side panel of a map window: buttons by type, in their order, each showing a module's panel. */
package nlk.cmapSidePanel;

import core.base.Module;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nlk.exception.DuplicateElementXcp;

public class CMapSidePanel extends JPanel {
    private final JPanel _buttons = new JPanel(new GridLayout(0, 1)), _cards = new JPanel(new CardLayout());
    private final ButtonGroup _group = new ButtonGroup();
    private final List<CMapSidePanelButton> _list = new ArrayList<>();

    public CMapSidePanel() {
        super(new BorderLayout());
        add(_buttons, BorderLayout.NORTH);
        add(_cards, BorderLayout.CENTER);
        setPreferredSize(new Dimension(220, 400));
    }

    public CMapSidePanelButton getSidePanelButton(String buttonType) {
        for (CMapSidePanelButton b : _list)
            if (b._type.equals(buttonType))
                return b;
        return null;
    }

    public void addSidePanelButton(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon selectedIcon, String title,
            String buttonType, JComponent panel, Module owner, int order) throws DuplicateElementXcp {
        if (getSidePanelButton(buttonType) != null)
            throw new DuplicateElementXcp(buttonType);
        CMapSidePanelButton b = new CMapSidePanelButton(title, icon, buttonType, order);
        b.setRolloverIcon(rolloverIcon);
        b.setSelectedIcon(selectedIcon);
        _cards.add(new JScrollPane(panel), buttonType);
        b.addActionListener(a -> ((CardLayout) _cards.getLayout()).show(_cards, buttonType));
        _group.add(b);
        _list.add(b);
        _list.sort(Comparator.comparingInt(x -> x._order));
        _buttons.removeAll();
        _list.forEach(_buttons::add);
        b.doClick();
        revalidate();
    }
}

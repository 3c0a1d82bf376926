/*
 * Stand-in for the concept-map host: the host program. main reads the settings (system properties,
 * see nlk.util.CMapSettings), loads the host's own editing module and the modules named in the
 * shipped list /modules.txt (a class name a line, then the resource types the module views, if it is a
 * nlk.resourceViewers.ResourceViewer), runs their lifecycle and opens the folder browser. Core keeps the
 * menus, the enable votes and the event handlers; handlers are called by method name with the
 * event, on the posting thread, for the template's class and its subclasses.
 */
package core.base;

import core.event.MenuItemChosenEvt;
import core.event.PopupOpeningEvt;
import core.exception.EvtHandlersFailedXcp;
import core.exception.InvalidParameterXcp;
import core.exception.InvalidWndTypeXcp;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import nlk.cmap.CMapEditMod;
import nlk.folderBrowser.FolderBrowserWnd;
import nlk.util.CMapSettings;

public class Core {
    private static Core _core;
    private final Map<String, Module> _modules = new LinkedHashMap<>();
    private final List<Object[]> _handlers = new CopyOnWriteArrayList<>(); // scope, class, handler, method
    private final Map<String, List<Object[]>> _menus = new HashMap<>(); // type -> spec, params, isMenu
    private final Map<String, Map<String, Map<Module, Boolean>>> _votes = new HashMap<>();
    private final Map<String, String> _wndTypes = new HashMap<>();
    private final Map<String, String> _viewers = new HashMap<>(); // resource type -> module class

    /** Starts the host: modules from /modules.txt, then the folder browser on the root folder. */
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> new Core().start());
    }

    /** The running host. */
    public static Core getCore() {
        return _core;
    }

    private void start() {
        _core = this;
        List<String> names = new ArrayList<>();
        names.add(CMapEditMod.class.getName());
        try (BufferedReader r = new BufferedReader(new InputStreamReader(Core.class.getResourceAsStream("/modules.txt"), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; )
                if (!l.trim().isEmpty() && !l.trim().startsWith("#")) {
                    String[] w = l.trim().split("\\s+");
                    names.add(w[0]);
                    for (int i = 1; i < w.length; i++)
                        _viewers.put(w[i], w[0]);
                }
        } catch (Exception x) {
            x.printStackTrace();
        }
        for (String n : names) {
            try {
                Module m = (Module) Class.forName(n).getDeclaredConstructor().newInstance();
                m.initialize(this);
                _modules.put(n, m);
            } catch (Exception x) {
                System.err.println("Module " + n + " not loaded: " + x);
            }
        }
        for (String phase : new String[] {"registerDSTypes", "registerPopupTypes", "addMenus", "addEvtHandlers",
                "addDSInstances", "getFromCore", "initCompleted"})
            for (Module m : _modules.values())
                try {
                    Module.class.getMethod(phase).invoke(m);
                } catch (Exception x) {
                    (x instanceof InvocationTargetException ? x.getCause() : x).printStackTrace();
                }
        new FolderBrowserWnd().setVisible(true);
    }

    /** Ends the program if every module agrees. */
    public void exit() {
        for (Module m : _modules.values())
            if (!m.okToTerminate())
                return;
        for (Module m : _modules.values())
            try {
                m.preliminaryCleanup();
                m.finalCleanup();
            } catch (Exception x) {
                x.printStackTrace();
            }
        System.exit(0);
    }

    public Module getModule(String className) {
        return _modules.get(className);
    }

    /** The loaded module that views resources of a type, or null. */
    public Module getViewer(String resourceType) {
        return _modules.get(_viewers.get(resourceType));
    }

    public Object getAppSettings() {
        return CMapSettings.getCMapSettings();
    }

    public Enumeration getAllWndInstances(String wndType) {
        Vector v = new Vector();
        for (Window w : Window.getWindows())
            if (w instanceof CoreWnd && ((CoreWnd) w)._wndType.equals(wndType) && w.isDisplayable())
                v.add(w);
        return v.elements();
    }

    public void registerWndType(String wndType, String className) throws InvalidWndTypeXcp, ClassNotFoundException {
        if (wndType == null)
            throw new InvalidWndTypeXcp("no window type", null);
        Class.forName(className);
        _wndTypes.put(wndType, className);
    }

    // ---- handlers

    /** Calls handler.method(event) for every event of that class (or a subclass) posted in scope. */
    public void addHandler(String scope, Class type, Object handler, String method) {
        _handlers.add(new Object[] {scope, type, handler, method});
    }

    public void removeHandler(Object handler) {
        _handlers.removeIf(h -> h[2] == handler);
    }

    public void registerForModuleEvt(Module m, BaseEvt template, Object handler, String method, int execType) {
        addHandler(null, template.getClass(), handler, method);
    }

    public void registerForWndEvt(Module m, String wndType, BaseEvt template, Object handler, String method, int execType) {
        addHandler(wndType, template.getClass(), handler, method);
    }

    public void registerForPopupEvt(Module m, String popupType, BaseEvt template, Object handler, String method, int execType) {
        addHandler(popupType, template.getClass(), handler, method);
    }

    public void registerForWndMenuItemEvt(Module m, String wndType, String spec, BaseEvt template, Object handler,
            String method, int execType) {
        addHandler(wndType + "|" + spec, template.getClass(), handler, method);
    }

    public void registerForPopupMenuItemEvt(Module m, String popupType, String spec, BaseEvt template, Object handler,
            String method, int execType) {
        addHandler(popupType + "|" + spec, template.getClass(), handler, method);
    }

    public void unregisterForWndMenuItemEvt(Module m, String wndType, String spec, BaseEvt template, Object handler,
            String method) {
        _handlers.removeIf(h -> h[2] == handler && h[3].equals(method) && (wndType + "|" + spec).equals(h[0]));
    }

    public void postModuleEvt(BaseEvt evt) throws EvtHandlersFailedXcp, InvalidParameterXcp {
        if (evt == null)
            throw new InvalidParameterXcp("no event", null);
        post(evt, null);
    }

    /** Delivers evt to the handlers of a scope: null for module events, a window or popup type, or type|menuSpec. */
    public void post(BaseEvt evt, String scope) throws EvtHandlersFailedXcp {
        Throwable failed = null;
        for (Object[] h : _handlers) {
            if (!Objects.equals(scope, h[0]) || !((Class) h[1]).isInstance(evt))
                continue;
            try {
                handlerMethod(h[2], (String) h[3], evt.getClass()).invoke(h[2], evt);
            } catch (InvocationTargetException x) {
                (failed = x.getCause()).printStackTrace();
            } catch (Exception x) {
                (failed = x).printStackTrace();
            }
        }
        if (failed != null)
            throw new EvtHandlersFailedXcp("handler failed for " + evt.getClass().getName(), failed);
    }

    /** post, printing a failure. */
    public void send(BaseEvt evt, String scope) {
        try {
            post(evt, scope);
        } catch (EvtHandlersFailedXcp x) {
            System.err.println(x);
        }
    }

    private static Method handlerMethod(Object h, String name, Class type) throws NoSuchMethodException {
        for (Method m : h.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(type))
                return m;
        throw new NoSuchMethodException(h.getClass().getName() + "." + name + "(" + type.getName() + ")");
    }

    // ---- menus and enable votes

    public void addWndMenuItem(Module m, String wndType, String spec, MenuItemParams p) {
        _menus.computeIfAbsent(wndType, k -> new ArrayList<>()).add(new Object[] {spec, p, false});
    }

    public void addPopupMenuItem(Module m, String popupType, String spec, MenuItemParams p) {
        addWndMenuItem(m, popupType, spec, p);
    }

    public void addPopupMenu(Module m, String popupType, String spec, MenuParams p) {
        _menus.computeIfAbsent(popupType, k -> new ArrayList<>()).add(new Object[] {spec, p, true});
    }

    public void registerForWndMenuItemEnableVoting(Module m, String wndType, String spec, boolean vote) {
        _votes.computeIfAbsent(wndType, k -> new HashMap<>()).computeIfAbsent(spec, k -> new HashMap<>()).put(m, vote);
    }

    public void registerForPopupMenuItemEnableVoting(Module m, String popupType, String spec, boolean vote) {
        registerForWndMenuItemEnableVoting(m, popupType, spec, vote);
    }

    /** Fills a menu bar or popup with the items of a window or popup type and applies the first votes. */
    Map<String, Map<Module, Boolean>> fillMenu(JComponent root, String type, Object container) {
        List<Object[]> items = new ArrayList<>(_menus.getOrDefault(type, new ArrayList<>()));
        items.sort(Comparator.comparingInt(i -> ((MenuParams) i[1])._order));
        for (Object[] i : items)
            menuNode(root, type, (String) i[0], (Boolean) i[2], container);
        Map<String, Map<Module, Boolean>> votes = new HashMap<>();
        _votes.getOrDefault(type, new HashMap<>()).forEach((spec, v) -> vote((MenuElement) root, votes, spec, v));
        return votes;
    }

    private JMenuItem menuNode(JComponent root, String type, String spec, boolean menu, Object container) {
        JMenuItem mi = findMenuItem((MenuElement) root, spec);
        if (mi != null)
            return mi;
        MenuParams p = null;
        for (Object[] i : _menus.get(type))
            if (i[0].equals(spec))
                p = (MenuParams) i[1];
        String label = p != null && p._label != null ? p._label : spec.substring(spec.lastIndexOf('/') + 1);
        mi = menu ? new JMenu(label) : new JMenuItem(label);
        mi.setName(spec);
        if (p instanceof MenuItemParams) {
            mi.setMnemonic(((MenuItemParams) p)._mnemonic);
            if (!menu)
                mi.setAccelerator(((MenuItemParams) p)._accelerator);
        }
        if (!menu)
            mi.addActionListener(a -> fire(type, spec, container));
        int i = spec.lastIndexOf('/');
        (i < 0 ? root : (JComponent) menuNode(root, type, spec.substring(0, i), true, container)).add(mi);
        return mi;
    }

    /** Posts MenuItemChosenEvt for an item of a window or popup type. */
    public void fire(String type, String spec, Object container) {
        MenuItemChosenEvt e = new MenuItemChosenEvt();
        e.menuSpec = spec;
        e.menuContainer = container;
        send(e, type + "|" + spec);
    }

    /** Opens a popup of a type on a component: PopupOpeningEvt first, so modules vote, then shown. */
    public CorePopup showPopup(String popupType, Component c, int x, int y) {
        CorePopup p = new CorePopup(popupType, c);
        PopupOpeningEvt e = new PopupOpeningEvt();
        e._corePopup = p;
        send(e, popupType);
        p.show(c, x, y);
        return p;
    }

    /** The menu item or submenu named spec under a menu bar, popup or menu. */
    public static JMenuItem findMenuItem(MenuElement root, String spec) {
        for (MenuElement e : root.getSubElements()) {
            if (e instanceof JMenuItem && spec.equals(((JMenuItem) e).getName()))
                return (JMenuItem) e;
            JMenuItem f = findMenuItem(e, spec);
            if (f != null)
                return f;
        }
        return null;
    }

    /** Records module votes on an item; the item is enabled when all votes are true. */
    static void vote(MenuElement root, Map<String, Map<Module, Boolean>> votes, String spec, Map<Module, Boolean> v) {
        Map<Module, Boolean> all = votes.computeIfAbsent(spec, k -> new HashMap<>());
        all.putAll(v);
        JMenuItem mi = findMenuItem(root, spec);
        if (mi != null)
            mi.setEnabled(!all.containsValue(false));
    }
}

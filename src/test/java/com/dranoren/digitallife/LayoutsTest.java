/*
 * Inflates every layout under the app's theme and collects all failures before asserting, so one
 * run lists them all. Binding classes are found by scanning the compiled databinding package
 * directory and are inflated through their static inflate by reflection. collect then gathers
 * every view their public fields hold, including views in nested bindings, and unbound walks the
 * inflated tree for id'd views outside that set. Layouts in PLAIN are only inflated; their ids are
 * not checked.
 */
package com.dranoren.digitallife;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Every layout inflates under the app's theme: each binding class of the databinding package
 * through its inflate (which binds every view it names, with its class), and the layouts the code
 * reads with findViewById through LayoutInflater. A view with an id that its binding does not name
 * also fails, as it would be a field of a generated binding.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Inflated directly; only inflation errors are reported for these, and their ids are not
     * compared against any fields.
     */
    private static final int[] PLAIN = {R.layout.activity_lost_keys, R.layout.activity_main, R.layout.card_layout,
            R.layout.faq_row, R.layout.fragment_recent_transaction, R.layout.previous_transaction_row,
            R.layout.recovery_phrase_row, R.layout.startup_overlay, R.layout.transaction_row,
            R.layout.user_device_row, R.layout.wallet_item_radio, R.layout.activity_clear_node_apps,
            R.layout.activity_clearshare_status};

    @Test
    public void everyLayoutInflates() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes in the layouts resolve the
        // way they do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passed as parent with attachToRoot false, so root layout params resolve without the view
        // being added to it.
        ViewGroup parent = new FrameLayout(context);
        List<String> failures = new ArrayList<>();
        String pkg = "com.dranoren.digitallife.databinding";
        // Locates the package through the class loader as a file URI, which works only while the
        // classes sit in a directory on the classpath.
        File dir = new File(getClass().getClassLoader().getResource(pkg.replace('.', '/')).toURI());
        int bindings = 0;
        for (String file : dir.list()) {
            // Names containing $ are nested classes and are skipped, so each top-level binding is
            // counted once.
            if (!file.endsWith(".class") || file.contains("$")) continue;
            Class<?> cls = Class.forName(pkg + "." + file.replace(".class", ""));
            bindings++;
            try {
                ViewBinding binding = (ViewBinding) cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class,
                        boolean.class).invoke(null, inflater, parent, false);
                Set<View> bound = Collections.newSetFromMap(new IdentityHashMap<>());
                collect(binding, bound);
                unbound(binding.getRoot(), bound, failures, cls.getSimpleName());
            } catch (InvocationTargetException e) {
                failures.add(cls.getSimpleName() + ": " + rootCause(e));
            }
        }
        for (int layout : PLAIN) {
            try {
                inflater.inflate(layout, parent, false);
            } catch (RuntimeException e) {
                failures.add(context.getResources().getResourceEntryName(layout) + ": " + rootCause(e));
            }
        }
        // A floor of 57 guards against a scan that finds too few classes, since an empty directory
        // would otherwise pass with no failures.
        assertTrue("only " + bindings + " binding classes found", bindings >= 57);
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Follows getCause to the end, for example from InvocationTargetException through an inflation
     * exception to the error that stopped inflation.
     */
    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null) e = e.getCause();
        return e;
    }

    private static void collect(ViewBinding binding, Set<View> bound) throws IllegalAccessException {
        bound.add(binding.getRoot());
        // getFields returns public fields only; included bindings are walked recursively so their
        // views count as bound, and the identity set compares views by reference.
        for (Field f : binding.getClass().getFields()) {
            Object value = f.get(binding);
            if (value instanceof View) bound.add((View) value);
            else if (value instanceof ViewBinding) collect((ViewBinding) value, bound);
        }
    }

    /** Looks through plain containers only: library widgets add views of their own. */
    private static void unbound(View view, Set<View> bound, List<String> failures, String name) {
        // Any view with an id that no field holds is a failure, reported with its resource entry
        // name.
        if (view.getId() != View.NO_ID && !bound.contains(view)) {
            failures.add(name + ": no field for " + view.getResources().getResourceEntryName(view.getId()));
        }
        String cls = view.getClass().getName();
        // Matched by class-name prefix, so a subclass declared in another package is not entered,
        // even when it extends a listed container.
        if (view instanceof ViewGroup && (cls.startsWith("android.widget.") || cls.startsWith("androidx.constraintlayout.")
                || cls.startsWith("androidx.core.widget.") || cls.startsWith("androidx.drawerlayout.")
                || cls.startsWith("androidx.cardview.") || cls.startsWith("androidx.swiperefreshlayout."))) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) unbound(group.getChildAt(i), bound, failures, name);
        }
    }
}

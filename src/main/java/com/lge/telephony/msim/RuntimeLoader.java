/*
 * Picks a platform's implementation at run time: the first class of the list that this build
 * has and can load, and that can be made with its no-argument constructor.
 */
package com.lge.telephony.msim;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public class RuntimeLoader {
    /** The first usable class's no-argument constructor, or null when none is usable. */
    public static Constructor<?> getActiveDefaultConstructorFromClassList(String[] classNames) {
        for (String name : classNames) {
            try {
                Class<?> c = Class.forName(name);
                if (!Modifier.isAbstract(c.getModifiers())) {
                    return c.getDeclaredConstructor();
                }
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
                // not in this build, or not loadable here: try the next
            }
        }
        return null;
    }
}

/*
 * Registry of extension classes by name, plus per-component-class lists of default extensions.
 * Only classes are stored. getExtension and getDefaultExtensions build a new instance on every
 * call through the no-argument constructor, so instances are never shared. Defaults are keyed by a
 * component class name, taken from the extension's binding class or else from its generic
 * superclass argument. addDefaultExtension sets that key directly.
 */
package com.taobao.message.container.common.component.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentExtensionManager {
    public static final String TAG = "ComponentExtensionManager";

    /**
     * Holder-class idiom: the instance is created when instance() first touches this class.
     */
    public static class SingletonHolder {
        public static ComponentExtensionManager instance = new ComponentExtensionManager();
    }

    public static ComponentExtensionManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * Registering a second extension under the same name replaces the earlier class.
     */
    public Map<String, Class<? extends IComponentExtension>> mExtensions = new ConcurrentHashMap<>();
    public Map<String, String> mIdMapping = new HashMap<>();
    /**
     * Lists are appended to without a duplicate check, so adding the same default twice makes
     * getDefaultExtensions create it twice.
     */
    public Map<String, List<Class<? extends IComponentExtension>>> mDefaultsMapping = new HashMap<>();

    public void addExtension(IComponentExtension extension) {
        if (extension != null) {
            mExtensions.put(extension.getName(), extension.getClass());
            // Every extension is registered by name above; only defaults also get a per-class
            // entry.
            if (extension.isDefault()) {
                try {
                    String name;
                    if (extension.getBindingComponentClass() == null) {
                        // Takes the first type argument of the generic superclass. For a class,
                        // Type.toString gives "class " followed by its name, which substring(6)
                        // strips. If the superclass is not parameterized, the cast throws, the
                        // catch drops it, and the extension stays registered by name only.
                        String type = ((ParameterizedType) extension.getClass().getGenericSuperclass()).getActualTypeArguments()[0].toString();
                        name = type.substring(6);
                    } else {
                        name = extension.getBindingComponentClass().getName();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        List<Class<? extends IComponentExtension>> extensions = mDefaultsMapping.get(name);
                        // A missing or empty list is replaced by a new one holding just this
                        // class.
                        if (CollectionUtil.isEmpty(extensions)) {
                            List<Class<? extends IComponentExtension>> extensionList = new ArrayList<>();
                            extensionList.add(extension.getClass());
                            mDefaultsMapping.put(name, extensionList);
                        } else {
                            extensions.add(extension.getClass());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds the extension by its name and as a default one of the components of the named class,
     * whatever its own binding says.
     */
    public void addDefaultExtension(String componentClassName, IComponentExtension extension) {
        if (extension != null && !TextUtils.isEmpty(componentClassName)) {
            mExtensions.put(extension.getName(), extension.getClass());
            List<Class<? extends IComponentExtension>> extensions = mDefaultsMapping.get(componentClassName);
            if (extensions == null) {
                extensions = new ArrayList<>();
                mDefaultsMapping.put(componentClassName, extensions);
            }
            extensions.add(extension.getClass());
        }
    }

    @NonNull
    public List<IComponentExtension> getDefaultExtensions(String name) {
        // Classes that fail to instantiate are skipped after printing the trace, so the result can
        // be shorter than the registered list but is never null.
        List<IComponentExtension> defaultExtensions = new ArrayList<>();
        List<Class<? extends IComponentExtension>> extensions = mDefaultsMapping.get(name);
        if (!CollectionUtil.isEmpty(extensions)) {
            for (Class<? extends IComponentExtension> extensionClazz : extensions) {
                try {
                    defaultExtensions.add(extensionClazz.newInstance());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultExtensions;
    }

    @Nullable
    public IComponentExtension getExtension(String name) {
        if (!TextUtils.isEmpty(name)) {
            Class<? extends IComponentExtension> clazz = mExtensions.get(name);
            if (clazz != null) {
                IComponentExtension extension = null;
                try {
                    // A failed instantiation is logged and yields null, the same result as an
                    // unknown or empty name.
                    extension = clazz.newInstance();
                } catch (InstantiationException e) {
                    MessageLog.e(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    MessageLog.e(TAG, e.toString());
                }
                return extension;
            }
        }
        return null;
    }

    public void removeExtension(IComponentExtension extension) {
        if (extension != null) {
            // Removes only the name entry; a class kept in the default lists is still created by
            // getDefaultExtensions.
            mExtensions.remove(extension.getName());
        }
    }
}

/*
 * Resolves the name "intent" on an Activity to the Intent from getIntent; every other name on an
 * Activity goes to the reflection lookup.
 */
package app.brilarel.resolver;

import android.app.Activity;

public class ActivityResolver extends ReflectionResolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return target instanceof Activity;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        Activity activity = (Activity) target;
        if ("intent".equals(name)) {
            return activity.getIntent();
        }
        return super.resolve(target, clazz, name);
    }
}

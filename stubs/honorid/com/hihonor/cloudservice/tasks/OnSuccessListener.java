/* Stand-in for the Honor ID SDK (a device sign-in SDK): success listener of a task. */
package com.hihonor.cloudservice.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

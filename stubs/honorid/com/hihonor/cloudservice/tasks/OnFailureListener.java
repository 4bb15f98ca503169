/* Stand-in for the Honor ID SDK (a device sign-in SDK): failure listener of a task. */
package com.hihonor.cloudservice.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

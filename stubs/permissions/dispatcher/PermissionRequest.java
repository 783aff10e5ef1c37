package permissions.dispatcher;

/**
 * Stand-in for PermissionsDispatcher's PermissionRequest (not served), which the app hands to its
 * rationale callback; the app calls none of its members.
 */
public interface PermissionRequest {
}

/*
 * Implements IPermissionInterceptor without overrides, so every interface default applies.
 */
package permission

import com.hjq.permissions.IPermissionInterceptor

class PermissionInterceptor : IPermissionInterceptor

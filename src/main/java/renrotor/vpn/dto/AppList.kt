/*
 * One app row: its icon, shown name and package name.
 */
package renrotor.vpn.dto

import android.graphics.drawable.Drawable

class AppList(val icon: Drawable, val appName: String, val packageName: String)

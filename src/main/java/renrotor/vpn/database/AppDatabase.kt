/*
 * Room database holding profiles and links at version 1 with no exported schema; Link.Type values
 * go through its converter.
 */
package renrotor.vpn.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [Profile::class, Link::class], version = 1, exportSchema = false)
@TypeConverters(Link.Type.Convertor::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao

    abstract fun linkDao(): LinkDao
}

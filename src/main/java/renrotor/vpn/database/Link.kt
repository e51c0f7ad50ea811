/*
 * Room entity for a saved link: a name, an address, a kind and an active flag. The nested
 * converter stores the kind as its integer value.
 */
package renrotor.vpn.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter

@Entity
data class Link(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "name") var name: String = "",
    @ColumnInfo(name = "address") var address: String = "",
    @ColumnInfo(name = "type") var type: Type = Type.Json,
    @ColumnInfo(name = "is_active") var isActive: Boolean = false
) {
    enum class Type(val value: Int) {
        Json(0),
        Subscription(1);

        class Convertor {
            @TypeConverter
            fun fromType(type: Type) = type.value

            /**
             * Reads the value back by its position in entries, so each value must equal its
             * ordinal. An unknown integer throws.
             */
            @TypeConverter
            fun toType(value: Int) = entries[value]
        }
    }
}

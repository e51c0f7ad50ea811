package renrotor.vpn

import android.app.Application
import androidx.room.Room
import renrotor.vpn.api.SessionManager
import renrotor.vpn.database.AppDatabase
import renrotor.vpn.repository.LinkRepository

/**
 * The application: owns the database, the session and the link repository, and loads the settings
 * before any screen or service reads them.
 */
class Xray : Application() {
    lateinit var database: AppDatabase
        private set
    lateinit var sessionManager: SessionManager
        private set
    lateinit var linkRepository: LinkRepository
        private set

    override fun onCreate() {
        super.onCreate()
        Settings.sync(this)
        database = Room.databaseBuilder(this, AppDatabase::class.java, "xray.db").build()
        sessionManager = SessionManager(this)
        linkRepository = LinkRepository(database.linkDao())
    }
}

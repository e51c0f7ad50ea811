/*
 * Login screen offering email and password, Google sign-in through a server auth code, sign-in in
 * the external browser returning by deep link, and continuing as a guest. The first three hand
 * their result to AuthViewModel. Its loginState flow drives the screen: Loading disables the four
 * buttons, Success closes with RESULT_OK, and Error re-enables them and shows the message. The
 * browser path leaves the activity and comes back through onCreate or onNewIntent, and both pass
 * the intent to handleRedirect.
 */
package renrotor.vpn.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.launch
import renrotor.vpn.R
import renrotor.vpn.Xray
import renrotor.vpn.api.ApiClient
import renrotor.vpn.api.DomainManager
import renrotor.vpn.databinding.ActivityAuthBinding
import renrotor.vpn.repository.AuthRepository
import renrotor.vpn.viewmodel.AuthViewModel
import java.net.URLEncoder

class AuthActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAuthBinding
    /**
     * The layout's label, captured in onCreate so setBusy can restore it after showing the loading
     * text.
     */
    private var loginText: CharSequence = ""

    /**
     * viewModels cannot build a view model that takes arguments, so this factory builds it from
     * the application's shared SessionManager. It runs only when the view model is first created,
     * so a rotation keeps the same instance and its state.
     */
    private val viewModel: AuthViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The cast is unchecked because the factory ignores modelClass and returns an
             * AuthViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val sessionManager = (application as Xray).sessionManager
                return AuthViewModel(AuthRepository(ApiClient.create(sessionManager), sessionManager), application) as T
            }
        }
    }

    /**
     * Registered as a field initialiser because a launcher must be registered before the activity
     * is started; registering it later, for example in a click listener, throws.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            try {
                // getResult throws ApiException when sign-in did not succeed, including when the
                // user backs out; serverAuthCode is null when no code was issued.
                val code = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    .getResult(ApiException::class.java).serverAuthCode
                if (code == null) {
                    Toast.makeText(this, "Google sign-in failed", Toast.LENGTH_SHORT).show()
                } else {
                    // Only the one-time server code is handed on, not an account token.
                    viewModel.socialLogin(code)
                }
            } catch (e: ApiException) {
                Toast.makeText(this, "Google sign-in failed: ${e.statusCode}", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.login)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        loginText = binding.loginButton.text

        binding.loginButton.setOnClickListener {
            // Both fields are trimmed, so leading or trailing spaces in a password are dropped
            // before the check and the call.
            val email = binding.emailEditText.text.toString().trim()
            val password = binding.passwordEditText.text.toString().trim()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter email and password", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.login(email, password)
            }
        }
        binding.googleSignInButton.setOnClickListener {
            // Without requestServerAuthCode and the web client id, serverAuthCode on the result
            // would be null; requestEmail adds the email scope.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.google_web_client_id))
                .requestEmail()
                .build()
            googleSignInLauncher.launch(GoogleSignIn.getClient(this, gso).signInIntent)
        }
        binding.browserSignInButton.setOnClickListener {
            // Encoded to renrotor%3A%2F%2Fauth so it survives inside the login URL; handleRedirect
            // checks the same scheme and host when the browser returns.
            val redirect = URLEncoder.encode("renrotor://auth", "UTF-8")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DomainManager.getLoginUrl(redirect))))
        }
        binding.continueAsGuestButton.setOnClickListener { finishAsGuest() }

        // lifecycleScope keeps collecting until the activity is destroyed, including while it is
        // stopped, so a Success that arrives in the background still finishes it.
        lifecycleScope.launch {
            viewModel.loginState.collect { state ->
                when (state) {
                    is AuthViewModel.LoginState.Loading -> setBusy(true)
                    is AuthViewModel.LoginState.Success -> {
                        // RESULT_OK marks a real login, unlike 101 for guest and the default
                        // RESULT_CANCELED when the screen closes any other way.
                        setResult(RESULT_OK)
                        finish()
                    }
                    is AuthViewModel.LoginState.Error -> {
                        setBusy(false)
                        Toast.makeText(this@AuthActivity, state.message, Toast.LENGTH_SHORT).show()
                    }
                    else -> setBusy(false)
                }
            }
        }

        // Covers a deep link that starts the activity fresh; a link into an existing instance
        // arrives in onNewIntent instead.
        handleRedirect(intent)
    }

    // The browser sign-in comes back as renrotor://auth?token=... to this singleTask activity.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleRedirect(intent)
    }

    private fun handleRedirect(intent: Intent?) {
        // A normal launch carries no data and stops here.
        val data = intent?.data ?: return
        if (data.scheme != "renrotor" || data.host != "auth") return
        val token = data.getQueryParameter("token")
        if (!token.isNullOrEmpty()) viewModel.saveTokenAndFinish(token)
    }

    /**
     * While a request runs, the four buttons are disabled so a second login cannot start from them
     * until the view model reports back.
     */
    private fun setBusy(busy: Boolean) {
        binding.loginButton.isEnabled = !busy
        binding.googleSignInButton.isEnabled = !busy
        binding.browserSignInButton.isEnabled = !busy
        binding.continueAsGuestButton.isEnabled = !busy
        binding.loginButton.text = if (busy) getString(R.string.loading) else loginText
    }

    // 101 is the guest result code that MainAuthHandler expects.
    private fun finishAsGuest() {
        setResult(101)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_auth, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen as cancelled.
            android.R.id.home -> finish()
            // The menu entry gives the same guest result as the button.
            R.id.backToGuest -> finishAsGuest()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}

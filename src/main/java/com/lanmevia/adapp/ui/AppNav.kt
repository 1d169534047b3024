/*
 * Builds the app's one Compose navigation graph, which starts at the splash route and connects
 * each screen's callbacks to routes from Routes. At startup the splash's finish callback either
 * goes home straight away or sets showProtocol, which brings up the consent dialog over the
 * NavHost. Agreeing saves the consent flag, hides the dialog and calls toHome. Rejecting calls
 * finishAffinity. toHome chooses onboarding or main from the stored first-open flag and removes
 * splash from the back stack. The poem and poet routes look up their objects by id in
 * AppRepository and draw nothing when the lookup returns null.
 */
package com.lanmevia.adapp.ui

import android.app.Activity
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lanmevia.adapp.BuildConfig
import com.lanmevia.adapp.data.AppRepository
import com.lanmevia.adapp.ui.screen.MainScreen
import com.lanmevia.adapp.ui.screen.OnboardingScreen
import com.lanmevia.adapp.ui.screen.ProtocolDialog
import com.lanmevia.adapp.ui.screen.SplashScreen
import com.lanmevia.adapp.ui.screen.favorites.FavoritesScreen
import com.lanmevia.adapp.ui.screen.login.LoginScreen
import com.lanmevia.adapp.ui.screen.play.CheckInScreen
import com.lanmevia.adapp.ui.screen.play.FeihualingScreen
import com.lanmevia.adapp.ui.screen.play.SolarScreen
import com.lanmevia.adapp.ui.screen.poem.PoemDetailScreen
import com.lanmevia.adapp.ui.screen.poem.PoemListScreen
import com.lanmevia.adapp.ui.screen.poet.CollectionDetailScreen
import com.lanmevia.adapp.ui.screen.poet.PoetDetailScreen
import com.lanmevia.adapp.ui.screen.protocol.openAgreement
import com.lanmevia.adapp.ui.screen.quiz.QuizScreen
import com.lanmevia.adapp.ui.screen.search.SearchScreen

@Composable
fun AppNav() {
    // The controller is remembered, so it survives recomposition, and every navigation lambda
    // below closes over this same instance.
    val nav = rememberNavController()
    val context = LocalContext.current
    val toast: (String) -> Unit = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    // If the context is not an Activity, the safe cast yields null and rejecting the dialog does
    // nothing.
    val exitApp: () -> Unit = { (context as? Activity)?.finishAffinity() }
    // Computed once per composition. A null versionName or a failed package lookup both fall back
    // to BuildConfig.VERSION_NAME.
    val version = remember { try { context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: BuildConfig.VERSION_NAME } catch (e: Exception) { BuildConfig.VERSION_NAME } }

    // 同意隐私协议后进入：首次打开走引导页，否则直接进主页
    var showProtocol by remember { mutableStateOf(false) }
    // isFirstOpen is read when the lambda runs, not when it is composed, so a flag saved just
    // before the call is seen. On a first launch after agreeing, this goes to ONBOARDING, and the
    // inclusive popUpTo leaves only ONBOARDING on the stack, so back cannot return to splash.
    val toHome: () -> Unit = {
        nav.navigate(if (AppRepository.prefs.isFirstOpen) Routes.ONBOARDING else Routes.MAIN) {
            popUpTo(Routes.SPLASH) { inclusive = true }
        }
    }

    NavHost(
        navController = nav,
        startDestination = Routes.SPLASH
    ) {
        // With no stored consent, splash stays under the dialog until the user agrees or rejects,
        // because this branch only raises the flag.
        composable(Routes.SPLASH) {
            SplashScreen(
                onFinish = {
                    if (AppRepository.prefs.isAgreeProtocol) toHome() else showProtocol = true
                },
                version = version
            )
        }
        // The first-open flag is cleared before navigating, so a later toHome goes straight to
        // MAIN. Popping ONBOARDING inclusively means back from main leaves the app rather than
        // showing the guide again.
        composable(Routes.ONBOARDING) {
            OnboardingScreen(
                onFinish = {
                    AppRepository.prefs.isFirstOpen = false
                    nav.navigate(Routes.MAIN) { popUpTo(Routes.ONBOARDING) { inclusive = true } }
                }
            )
        }
        // The callbacks receive full objects, but only their id or simple values go into the route
        // string, and the destination rebuilds the object from that.
        composable(Routes.MAIN) {
            MainScreen(
                version = version,
                showToast = { toast(it) },
                onOpenLogin = { nav.navigate(Routes.LOGIN) },
                onOpenProtocol = { openAgreement(context, it) },
                onOpenSearch = { nav.navigate(Routes.SEARCH) },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) },
                onOpenPoet = { nav.navigate(Routes.poet(it.id)) },
                onOpenList = { title, axis, value -> nav.navigate(Routes.list(title, axis, value)) },
                onOpenCollection = { nav.navigate(Routes.collection(it.id)) },
                onOpenFeihualing = { nav.navigate(Routes.FEIHUALING) },
                onOpenQuiz = { nav.navigate(Routes.QUIZ) },
                onOpenCheckin = { nav.navigate(Routes.CHECKIN) },
                onOpenSolar = { nav.navigate(Routes.SOLAR) },
                onOpenFavorites = { nav.navigate(Routes.favorites(it)) }
            )
        }
        // The id comes back as a nullable string. If it is absent or unknown, AppRepository.poem
        // gives null and this destination stays blank until the user goes back.
        composable(
            Routes.POEM,
            arguments = listOf(navArgument("id") { type = NavType.StringType })
        ) { entry ->
            val poem = AppRepository.poem(entry.arguments?.getString("id"))
            if (poem != null) {
                PoemDetailScreen(
                    poem = poem,
                    onBack = { nav.popBackStack() },
                    onOpenPoem = { nav.navigate(Routes.poem(it.id)) },
                    showToast = { toast(it) }
                )
            }
        }
        // Only title has a default, so a route may leave it out. An empty or whitespace title is
        // replaced by "诗选". axis and value use orEmpty only for the case of a missing arguments
        // bundle.
        composable(
            Routes.LIST,
            arguments = listOf(
                navArgument("axis") { type = NavType.StringType },
                navArgument("value") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" }
            )
        ) { entry ->
            val title = entry.arguments?.getString("title").orEmpty().ifBlank { "诗选" }
            PoemListScreen(
                title = title,
                axis = entry.arguments?.getString("axis").orEmpty(),
                value = entry.arguments?.getString("value").orEmpty(),
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        // Same lookup rule as the poem route: a null poet draws nothing here.
        composable(
            Routes.POET,
            arguments = listOf(navArgument("id") { type = NavType.StringType })
        ) { entry ->
            val poet = AppRepository.poetById(entry.arguments?.getString("id"))
            if (poet != null) {
                PoetDetailScreen(
                    poet = poet,
                    onBack = { nav.popBackStack() },
                    onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
                )
            }
        }
        // The id is passed on without a lookup, so a missing id reaches CollectionDetailScreen as
        // an empty string.
        composable(
            Routes.COLLECTION,
            arguments = listOf(navArgument("id") { type = NavType.StringType })
        ) { entry ->
            CollectionDetailScreen(
                collectionId = entry.arguments?.getString("id").orEmpty(),
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        composable(Routes.SEARCH) {
            SearchScreen(
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        // The elvis default applies only when the arguments bundle itself is null. A missing key
        // inside the bundle already reads as 0 through Bundle.getInt.
        composable(
            Routes.FAVORITES,
            arguments = listOf(navArgument("tab") { type = NavType.IntType })
        ) { entry ->
            FavoritesScreen(
                initialTab = entry.arguments?.getInt("tab") ?: 0,
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        composable(Routes.CHECKIN) {
            CheckInScreen(
                onBack = { nav.popBackStack() },
                showToast = { toast(it) }
            )
        }
        composable(Routes.SOLAR) {
            SolarScreen(
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        composable(Routes.FEIHUALING) {
            FeihualingScreen(
                onBack = { nav.popBackStack() },
                onOpenPoem = { nav.navigate(Routes.poem(it.id)) }
            )
        }
        composable(Routes.QUIZ) {
            QuizScreen(
                onBack = { nav.popBackStack() },
                showToast = { toast(it) }
            )
        }
        // Success and back both just pop, so the user returns to the screen that opened login. In
        // this graph that is only MAIN.
        composable(Routes.LOGIN) {
            LoginScreen(
                onBack = { nav.popBackStack() },
                onLoginSuccess = { nav.popBackStack() },
                onOpenProtocol = { openAgreement(context, it) },
                showToast = { toast(it) }
            )
        }
    }

    // This is composed after the NavHost, so the dialog draws above whatever destination is
    // showing. The flag is only set from the splash callback.
    if (showProtocol) {
        ProtocolDialog(
            onOpenProtocol = { openAgreement(context, it) },
            onReject = exitApp,
            onAgree = {
                AppRepository.prefs.isAgreeProtocol = true
                showProtocol = false
                toHome()
            }
        )
    }
}

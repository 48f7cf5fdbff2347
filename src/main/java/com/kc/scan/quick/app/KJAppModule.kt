/*
 * Wires the app's dependencies with Koin: one shared remote data source feeds three repositories,
 * and each view model gets its repository through get() when it is created. Both modules are
 * exposed together, since the view model definitions only resolve if the repository definitions
 * are loaded too.
 */
package com.kc.scan.quick.app

import com.kc.scan.quick.repository.CameraRepositor
import com.kc.scan.quick.repository.FeedbackRepositoryKJ
import com.kc.scan.quick.repository.InstallAppRepositoryKJ
import com.kc.scan.quick.repository.MainRepositoryKJ
import com.kc.scan.quick.repository.datasource.RemoteDataSourceKJ
import com.kc.scan.quick.vm.CameraViewModelKJ
import com.kc.scan.quick.vm.FeedbackViewModelSupKJ
import com.kc.scan.quick.vm.InstallAppViewModelSupKJ
import com.kc.scan.quick.vm.MainViewModelSupKJ
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

// View models are registered as factory definitions flagged as view models
val viewModelModule = module {
    viewModel<FeedbackViewModelSupKJ> { FeedbackViewModelSupKJ(get<FeedbackRepositoryKJ>()) }
    viewModel<MainViewModelSupKJ> { MainViewModelSupKJ(get<MainRepositoryKJ>()) }
    viewModel<InstallAppViewModelSupKJ> { InstallAppViewModelSupKJ(get<InstallAppRepositoryKJ>()) }
    viewModel<CameraViewModelKJ> { CameraViewModelKJ(get<CameraRepositor>()) }
}

val repositoryModule = module {
    // Declared as single, so the three repositories that request it share one instance, built on
    // first request.
    single<RemoteDataSourceKJ> { RemoteDataSourceKJ() }
    single<FeedbackRepositoryKJ> { FeedbackRepositoryKJ(get<RemoteDataSourceKJ>()) }
    single<MainRepositoryKJ> { MainRepositoryKJ(get<RemoteDataSourceKJ>()) }
    single<InstallAppRepositoryKJ> { InstallAppRepositoryKJ(get<RemoteDataSourceKJ>()) }
    // Unlike the other repositories, this one takes no data source.
    single<CameraRepositor> { CameraRepositor() }
}

/**
 * Load this whole list at startup, or a view model's get() lookup fails when the view model is
 * created.
 */
val appModule: List<Module> = listOf(viewModelModule, repositoryModule)

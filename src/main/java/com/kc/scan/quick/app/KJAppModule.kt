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
import u7229u98b1.u9b1au9b1au9dd9u8c9cu7c72.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.u9b1au98b1.u8836u9c45u9f15
import u7229u98b1.u9b1au9b1au9dd9u8c9cu7c72.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.module
import u7229u98b1.u9b1au9b1au9dd9u8c9cu7c72.u9b1au9b1au9dd9u8c9cu7c72.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.viewModel

// View models are registered as factory definitions flagged as view models
val viewModelModule = module {
    // Each view model takes its repository from repositoryModule, so every instance of one view
    // model type shares that repository's single instance.
    viewModel<FeedbackViewModelSupKJ> { FeedbackViewModelSupKJ(get<FeedbackRepositoryKJ>()) }
    viewModel<MainViewModelSupKJ> { MainViewModelSupKJ(get<MainRepositoryKJ>()) }
    viewModel<InstallAppViewModelSupKJ> { InstallAppViewModelSupKJ(get<InstallAppRepositoryKJ>()) }
    viewModel<CameraViewModelKJ> { CameraViewModelKJ(get<CameraRepositor>()) }
}

val repositoryModule = module {
    // A single RemoteDataSourceKJ is defined here, so the feedback, main and install repositories
    // below all receive the same instance.
    single<RemoteDataSourceKJ> { RemoteDataSourceKJ() }
    single<FeedbackRepositoryKJ> { FeedbackRepositoryKJ(get<RemoteDataSourceKJ>()) }
    single<MainRepositoryKJ> { MainRepositoryKJ(get<RemoteDataSourceKJ>()) }
    single<InstallAppRepositoryKJ> { InstallAppRepositoryKJ(get<RemoteDataSourceKJ>()) }
    single<CameraRepositor> { CameraRepositor() }
}

/**
 * Both modules are listed together because the view model definitions look up repositories that
 * only repositoryModule defines.
 */
val appModule: List<u8836u9c45u9f15> = listOf(viewModelModule, repositoryModule)

/*
 * Empty view model bound to the main layout's viewModel variable.
 */
package com.zallerex.egretporting.mvvm.multipleAct;

public class MainViewModel {
}

/*
 * Empty view model bound to the multi-fragment layout's viewModel variable.
 */
package com.zallerex.egretporting.mvvm.multipleFrag;

public class MultipleFragViewModel {

    public MultipleFragViewModel() {

    }
}

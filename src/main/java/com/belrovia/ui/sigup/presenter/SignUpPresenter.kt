package com.belrovia.ui.sigup.presenter

interface SignUpPresenter {

}

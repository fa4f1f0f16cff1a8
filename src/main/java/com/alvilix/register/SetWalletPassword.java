package com.alvilix.register;

import com.alvilix.moudle.wallet.ResetPasswordForWallet;

/**
 * 设置新的钱包密码：与钱包里的重置钱包密码是同一个页面（输入两次6位密码，成功后返回结果码 2，
 * SendCodeForSetWalletPassword 收到后关闭）
 */
public class SetWalletPassword extends ResetPasswordForWallet {
}

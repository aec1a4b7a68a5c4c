package app.account;

/**
 * One of the user's bank accounts for cash movements, as the server lists it (ba1..3, bn1..3):
 * the account number and the bank's name.
 */
public final class AccountEntry {
	public final String bankAccount;
	public final String bankName;

	public AccountEntry(String bankAccount, String bankName) {
		this.bankAccount = bankAccount;
		this.bankName = bankName;
	}
}

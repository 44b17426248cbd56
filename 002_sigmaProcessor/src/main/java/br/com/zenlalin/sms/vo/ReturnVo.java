/*
 * Carries the result SMSDispacher builds from the gateway's answer; readTextAnswer and
 * readJsonAnswer set both fields on every path.
 */
package br.com.zenlalin.sms.vo;

/**
 * The gateway's answer to one message: error 0 means accepted; any other value is the gateway's
 * error code (or the HTTP status when the answer holds none), with its message.
 */
public class ReturnVo {

	/**
	 * Also 0 for a 2xx text answer that carries no leading number.
	 */
	private int error;
	private String menssagem;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMenssagem() {
		return menssagem;
	}

	public void setMenssagem(String menssagem) {
		this.menssagem = menssagem;
	}
}

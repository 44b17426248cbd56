/*
 * Checked exception holding an HTTP status code, which getDescricao turns into a Portuguese
 * message.
 */
package br.com.zenlalin.sigmaConfig.exception;

public class StatusHTTPInvalidoException extends Exception{

	private int status;
	
	public StatusHTTPInvalidoException(int status) {
		this.status = status;
	}

	public String getDescricao() {
		String res = "Erro "+status+": ";
		switch (status) {
		case 503:
			res += "Serviço indisponível.";
			break;
		case 404:
			res += "Página não encontrada.";
			break;
		case 403:
			res += "Acesso negado.";
			break;
		case 401:
			res += "Falha de autenticação.";
			break;
		case 400:
			res += "O servidor não reconheceu a requisição devido a uma falha de sintaxe.";
			break;
		case 500:
			res += "Erro interno no servidor.";
			break;
		// Codes other than 400, 401, 403, 404, 500 and 503 fall here; e.g. 502 gives "Erro 502:
		// Erro desconhecido".
		default:
			res += "Erro desconhecido";
			break;
		}
		
		return res;
	}
	
}

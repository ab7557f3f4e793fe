package us.selraro.ui;

import javax.swing.JTextField;

public class TextFieldUtil
	{
	/**
	 * Selects the whole text, from offset 0 to the current text length.
	 */
	public static void selectAll( JTextField text_field )
		{
		text_field.setSelectionStart( 0 );
		text_field.setSelectionEnd( text_field.getText().length() );
		}

	}

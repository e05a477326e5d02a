<?xml version="1.0" encoding="UTF-8"?>
<!-- webchat, rendered as view: panels, paragraphs, element text, tables and images; hidden content is left out -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="no"/>
	<xsl:param name="picsrc"/>
	<xsl:param name="radios"/>

	<xsl:template match="/">
		<html><body><xsl:apply-templates select="*/*"/></body></html>
	</xsl:template>

	<xsl:template match="*">
		<xsl:apply-templates select="*"/>
	</xsl:template>

	<xsl:template match="prop|structs|postils"/>

	<xsl:template match="*[prop/key/@visible='False']" priority="2"/>

	<xsl:template match="panel">
		<div id="{prop/key/@id}"><xsl:apply-templates select="*"/></div>
	</xsl:template>

	<xsl:template match="paragraph">
		<p><xsl:apply-templates select="*"/></p>
	</xsl:template>

	<xsl:template match="text">
		<span><xsl:value-of select="."/></span>
	</xsl:template>

	<xsl:template match="objectelement[@type='image']">
		<img src="{$picsrc}{prop/key/@id}"/>
	</xsl:template>

	<xsl:template match="table">
		<table border="1"><xsl:apply-templates select="*"/></table>
	</xsl:template>

	<xsl:template match="tablerow">
		<tr><xsl:apply-templates select="*"/></tr>
	</xsl:template>

	<xsl:template match="tablecell">
		<td><xsl:apply-templates select="*"/></td>
	</xsl:template>
</xsl:stylesheet>
